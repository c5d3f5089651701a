package com.evratia.main.event

class RefreshEvent(val type : Int, val data: Any?) {

    companion object{
        /** type: 刷新销售合同列表 */
        const val RefreshType_ContractList = 1
        /** type: 刷新 VIP */
        const val RefreshType_VIP = 2
    }
}
