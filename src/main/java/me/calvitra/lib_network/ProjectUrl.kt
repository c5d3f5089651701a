package me.calvitra.lib_network

object ProjectUrl{
	const val BaseUrl = "http://192.168.10.115:8086"
	const val WebUrl = "http://192.168.10.15:8082#"
}
