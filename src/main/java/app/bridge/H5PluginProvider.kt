package app.bridge

/**
 * One JS-API plugin: the actions it takes and the H5Plugin instance that handles them.
 */
interface H5PluginProvider {
    fun actions(): Array<String>?

    fun h5Class(): Any?
}
