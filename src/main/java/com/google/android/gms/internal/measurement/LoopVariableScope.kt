package com.google.android.gms.internal.measurement

/**
 * Loop-variable scopes for the for-in and for-of commands. Flag 0 binds the element as a const
 * in a fresh child scope of [scope] each iteration; flag 1 declares it as a var in [scope] itself.
 */
class LoopVariableScope(private val scope: zzh, private val name: String, private val flag: Int) : LoopScopeFactory {

    override fun scopeFor(value: zzaq): zzh {
        if (flag == 0) {
            val child = scope.zza()
            child.zzb(name, value)
            return child
        }
        scope.zza(name, value)
        return scope
    }
}
