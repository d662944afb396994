/*
 * Dependencies an Application may provide to its screens; AppResolver falls back to DEFAULT when
 * the Application provides none.
 */
package app.common.screen

interface AppDependencies {
    companion object {
        @JvmField
        val DEFAULT: AppDependencies = object : AppDependencies {}
    }
}
