/*
 * Base class for API managers that builds a Retrofit client on ProjectUrl.BaseUrl, with Gson
 * conversion and RxJava3 call adapters, over an OkHttp client carrying the token stored in
 * BaseUserInfo. Subclasses get services from getRetrofit and wrap calls with doInBackground. They
 * use the protected helpers to turn JSON, files, strings and numbers into request bodies or
 * multipart parts. A null or empty input gives null rather than an empty part.
 */
package me.calvitra.lib_network.net

import android.text.TextUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import me.calvitra.lib_network.BaseUserInfo
import me.calvitra.lib_network.ProjectUrl
import me.calvitra.lib_okhttp.OKHttpManager
import me.calvitra.lib_okhttp.interceptor.TokenInterceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

open class BaseRetrofitManager {

	/**
	 * Open, so subclasses can supply another client. The interceptor's getToken returns the stored
	 * token, or an empty string when none has been saved.
	 */
	open fun getOkHttp(): OkHttpClient {
		return OKHttpManager(object : TokenInterceptor() {
			override fun getToken(): String {
				return BaseUserInfo.getToken() ?: ""
			}
		}).client
	}

	/**
	 * Each call builds a new Retrofit and a new OkHttp client through getOkHttp.
	 */
	protected fun getRetrofit(): Retrofit {
		return Retrofit.Builder()
			.baseUrl(ProjectUrl.BaseUrl)
			.addConverterFactory(GsonConverterFactory.create())
			.addCallAdapterFactory(RxJava3CallAdapterFactory.create())
			.client(getOkHttp())
			.build()
	}

	/**
	 * Subscription and disposal run on the IO scheduler, and results are delivered on the Android
	 * main thread.
	 */
	fun <T> Observable<T>.doInBackground(): Observable<T>{
		return this.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * 构建Json参数
	 *
	 * getRequestBody{
	 * 	it.put("orgCode", "k")
	 * }
	 */
	protected fun getRequestBody(json: (JSONObject) -> JSONObject): RequestBody{
		// The lambda gets an empty JSONObject and must return the object to send. For example,
		// it.put("orgCode", "k") returns that same object, giving {"orgCode":"k"}.
		return RequestBody.create(MediaType.get("application/json; charset=utf-8"), json(JSONObject()).toString())
	}

	/**
	 * 构建JsonArray参数
	 *
	 * getRequestBodyList{
	 * 	it.put(JSONObject())
	 * }
	 */
	protected fun getRequestBodyList(json: (JSONArray) -> JSONArray): RequestBody{
		return RequestBody.create(MediaType.get("application/json; charset=utf-8"), json(JSONArray()).toString())
	}

	protected fun getRequestBody(json: String): RequestBody{
		return RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)
	}

	/**
	 * 文件
	 */
	protected fun getForm(fileKey: String, files: List<File>?): List<MultipartBody.Part>? {
		// A null or empty list gives null. Otherwise every file becomes a part under the same key,
		// with its own file name and the image/png type.
		if(files.isNullOrEmpty()) return null

		return ArrayList<MultipartBody.Part>().apply {
			files.forEach { file ->
				val requestBody = RequestBody.create(MediaType.parse("image/png"), file)
				add(MultipartBody.Part.createFormData(fileKey, file.name, requestBody))
			}
		}
	}

	/**
	 * 文件[image/png]
	 */
	protected fun getFormImage(fileKey: String, file: File?): MultipartBody.Part?
		= getFrom(fileKey, file, "image/png")

	/**
	 * 文件[video/mp4]
	 */
	protected fun getFormVideo(fileKey: String, file: File?): MultipartBody.Part?
		= getFrom(fileKey, file, "video/mp4")

	protected fun getFrom(fileKey: String, file: File?, mediaType: String): MultipartBody.Part?{
		// A null file gives a null part instead of failing.
		file ?: return null
		val requestBody = RequestBody.create(MediaType.parse(mediaType), file)
		return MultipartBody.Part.createFormData(fileKey, file.name, requestBody)
	}

	/**
	 * String
	 */
	protected fun getForm(content: String?): RequestBody?{
		// Null and empty strings both return null, so the !! below only sees non-empty text.
		if(TextUtils.isEmpty(content)) return null
		return RequestBody.create(MediaType.parse("multipart/form-data"), content!!)
	}

	/**
	 * Int
	 */
	protected fun getForm(content: Int?): RequestBody?{
		content ?: return null
		// Numbers go through the string overload, so 3 is sent as "3" and 2.5 as "2.5".
		return getForm(content.toString())
	}

	/**
	 * Double
	 */
	protected fun getForm(content: Double?): RequestBody?{
		content ?: return null
		return getForm(content.toString())
	}

	/**
	 * List
	 */
	protected fun getForm(contents: List<String>?): List<RequestBody>? {
		// Only a null or empty list gives null; unlike the single-string overload, empty strings
		// inside the list are still sent.
		if(contents.isNullOrEmpty()) return null

		return ArrayList<RequestBody>().apply {
			contents.forEach { content ->
				add(RequestBody.create(MediaType.parse("multipart/form-data"), content))
			}
		}
	}
}
