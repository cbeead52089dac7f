package cn.galrelin.app.data.local.converter

import androidx.room.TypeConverter

/**
 * Both converters return the value unchanged, so timestamps are stored and read as raw Long
 * values.
 */
class Converters {

    @TypeConverter
    fun fromTimestamp(value: Long?): Long? {
        return value
    }

    @TypeConverter
    fun toTimestamp(value: Long?): Long? {
        return value
    }
}
