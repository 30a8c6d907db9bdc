package app.prefs

import kotlin.reflect.KProperty

/**
 * 调用方之门面：创建类型化的偏好属性委托，而无需知道底层后端。
 *
 * 构造方法中包装一个 [PreferenceBackend]，`enumProperty` 和 `stringProperty` 工厂方法都返回
 * 绑定到给定键的 [PreferenceDelegate]——把存储（SharedPreferences 或内存中的 map）当作实现细节来对待。
 *
 * @param backend 各访问器委托读写的键值后端。
 */
internal class PreferenceStore(val backend: PreferenceBackend) {

    /**
     * 创建一个类型化的枚举偏好，枚举按常量名（`Enum.name`）持久化。
     *
     * 回退为默认值的两种情况：
     *  - 后端中没有存值；
     *  - 存储的名字不对应 [values] 中的任一常量。
     *
     * @param T 枚举类型。
     * @param key 后端中该偏好的键。
     * @param defaultValue 枚举未持久化或存储的名字无法解析时返回的常量。
     * @param values 该枚举的全部常量；用于把持久化的名字解析回常量。
     */
    fun <T : Enum<T>> enumProperty(key: String?, defaultValue: T, values: Array<T>): PreferenceDelegate<T> =
        object : PreferenceDelegate<T> {
            override fun getValue(property: KProperty<*>): T {
                // The default is empty, so an unset key and a stored empty string both fall back
                // to defaultValue.
                val name = backend.getString(key, "")
                if (name.isNullOrEmpty()) return defaultValue

                // The match is exact and case-sensitive. A stored name with no matching constant
                // gives defaultValue, and that name stays stored until the next write.
                return values.find { it.name == name } ?: defaultValue
            }

            override fun setValue(property: KProperty<*>, value: T) {
                // The name is stored rather than the ordinal, so reordering constants keeps stored
                // values valid.
                backend.putString(key, value.name)
            }
        }

    /**
     * Unlike enumProperty, a stored empty string is returned as it is and is not replaced by
     * defaultValue.
     */
    fun stringProperty(key: String?, defaultValue: String): PreferenceDelegate<String> =
        object : PreferenceDelegate<String> {
            override fun getValue(property: KProperty<*>): String {
                return backend.getString(key, defaultValue)
            }

            override fun setValue(property: KProperty<*>, value: String) {
                backend.putString(key, value)
            }
        }
}
