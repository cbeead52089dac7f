package cn.galrelin.app.lingxi.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * One top-level delegate keeps a single DataStore for "lingxi_prefs" per process.
 */
private val Context.lingxiDataStore: DataStore<Preferences> by preferencesDataStore(name = "lingxi_prefs")
