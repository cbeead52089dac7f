package cn.galrelin.app.data.local.converter

import androidx.room.TypeConverter

/**
 * Both functions return the value unchanged, so timestamps are stored and read as raw Long
 * values. Only fromTimestamp is registered: Room rejects two converters for the same types.
 */
class Converters {

    @TypeConverter
    fun fromTimestamp(value: Long?): Long? {
        return value
    }

    fun toTimestamp(value: Long?): Long? {
        return value
    }
}
