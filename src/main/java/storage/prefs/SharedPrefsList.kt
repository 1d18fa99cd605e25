/*
 * Persists a list of T as one Gson JSON array under a single SharedPreferences key. Each mutator
 * reads the whole list, changes it and rewrites the key with commit = true, so the write finishes
 * before the call returns. The public methods synchronize on the instance, so one list object
 * never interleaves these read-modify-write steps. New items go to the front and the tail is cut
 * to maxSize.
 */
package storage.prefs

import logging.AppLog
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class SharedPrefsList<T>(
	private val preferences: SharedPreferences,
	private val key: String,
	private val type: Class<T>,
	private val unique: Boolean = false,
	private val maxSize: Int = Int.MAX_VALUE,
	private val gson: Gson = GsonBuilder().create()
) {
	
	@Synchronized
	fun clear() {
		preferences.edit(commit = true) {
			remove(key)
		}
		
		AppLog.log("a", "data is cleared, key: $key")
	}
	
	
	@Synchronized
	fun getItems(): List<T> {
		return readList().toList()
	}
	
	
	/**
	 * A missing key gives null JSON and an empty list. Any parse failure wipes the key through
	 * clear(), and null elements are dropped.
	 */
	private fun readList(): MutableList<T> {
		return try {
			val json = preferences.getString(key, null)
			// Gson needs the full List<T> type to read the elements
			val realType = TypeToken.getParameterized(List::class.java, type).type
			val list: List<T?>? = gson.fromJson(json, realType)
			list?.filterNotNull()?.toMutableList() ?: arrayListOf()
		} catch (e: Exception) {
			clear()
			arrayListOf()
		}
	}
	
	
	@Synchronized
	fun add(vararg items: T) {
		var list = readList()
		
		// Remove existing copies of the items unless unique is set
		if(!unique){
			list.removeAll(listOf(*items))
		}
		
		// Add new items to the beginning
		list.addAll(0, listOf(*items))
		
		// zap element from the end
		while(list.isNotEmpty() && list.size > maxSize) {
			// With maxSize 3, adding d to [a, b, c] gives [d, a, b, c], and then c is dropped.
			list.removeAt(list.size - 1)
		}
		
		val json = gson.toJson(list)
		preferences.edit(commit = true) {
			putString(key, json)
		}
		
		AppLog.log("a", "data is written, $key: $json")
	}
	
	
	@Synchronized
	fun remove(vararg items: T) {
		val list = readList().apply {
			removeAll(listOf(*items))
		}
		
		val json = gson.toJson(list)
		preferences.edit(commit = true) {
			this.putString(key, json)
		}
		
		AppLog.log("a", "data is written, $key: $json")
	}
	
	
	@Synchronized
	fun removeIf(pred: (T) -> Boolean) {
		val list = readList().apply {
			removeAll(pred)
		}
		
		val json = gson.toJson(list)
		preferences.edit(commit = true) {
			this.putString(key, json)
		}
		
		AppLog.log("a", "data is written, $key: $json")
	}
}
