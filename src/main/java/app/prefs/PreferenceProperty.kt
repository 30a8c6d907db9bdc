package app.prefs

import kotlin.reflect.KProperty

/**
 * 单条布尔偏好的委托适配器。
 *
 * 把 [PreferenceStore] 后端上某个键的布尔读写包装成 [PreferenceDelegate]。
 */
internal class PreferenceProperty(
    private val store: PreferenceStore,
    private val key: String?,
    private val defaultValue: Boolean,
) : PreferenceDelegate<Boolean> {

    /**
     * 读取绑定到 [key] 的持久化布尔值。
     *
     * @param property 未使用，始终读取同一个键。
     * @return 后端存储的布尔值；键未设置时由后端回退到 [defaultValue]。
     */
    override fun getValue(property: KProperty<*>): Boolean {
        // Nothing is cached, so each read reaches the backend and sees writes made through any
        // other path to the same key.
        return store.backend.getBoolean(key, defaultValue)
    }

    /**
     * 将新的布尔 [value] 持久化到绑定的键下。
     *
     * @param property 未使用，写入始终落到同一个键。
     * @param value 要写入后端的新布尔值。
     */
    override fun setValue(property: KProperty<*>, value: Boolean) {
        // The write goes straight to the backend. The next getValue returns it with no local state
        // involved.
        store.backend.putBoolean(key, value)
    }
}
