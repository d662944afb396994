package com.google.android.gms.internal.measurement

/**
 * A command group of the measurement script interpreter: [a] lists the commands it handles and
 * [b] says which group it is (0 bitwise, 1 comparison, 2 control, 3 logic, 4 loops, 5 arithmetic,
 * 6 function calls, 7 values), which RouterDiscoveryHandler.evaluate switches on. The companion
 * holds the helpers those groups share: loops, comparisons and function definitions.
 */
class CommandGroup(@JvmField val b: Int) {

    @JvmField
    val a: MutableList<zzbv> = ArrayList()

    /** Called for a command name the group does not handle. */
    fun c(name: String): zzaq {
        throw IllegalArgumentException("Command not implemented: $name")
    }

    companion object {

        /** Runs [body] once per element of [values], each in the scope [scopes] makes for it. */
        @JvmStatic
        fun runLoop(scopes: LoopScopeFactory, values: Iterator<zzaq>?, body: zzaq): zzaq {
            if (values == null) {
                return zzaq.zzc
            }
            while (values.hasNext()) {
                val result = scopes.scopeFor(values.next()).zza(body as zzaf)
                if (result is zzaj) {
                    if ("break" == result.zzb()) {
                        return zzaq.zzc
                    }
                    if ("return" == result.zzb()) {
                        return result
                    }
                }
            }
            return zzaq.zzc
        }

        /** Builds the function that DEFINE_FUNCTION and FN make: name, parameter list, body. */
        @JvmStatic
        fun defineFunction(scope: zzh, args: List<zzaq>): zzar {
            zzg.zzb(zzbv.zzx, 2, args)
            val name = scope.zza(args[0])
            val parameters = scope.zza(args[1])
            if (parameters !is zzaf) {
                throw IllegalArgumentException("FN requires an ArrayList of parameter names")
            }
            val body = if (args.size > 2) args.subList(2, args.size) else emptyList()
            return zzar(name.zzf(), parameters.zzi(), body, scope)
        }

        /** Loose equality: values of one kind compare by value, others after conversion. */
        @JvmStatic
        fun looselyEquals(left: zzaq, right: zzaq): Boolean {
            if (left.javaClass == right.javaClass) {
                return when (left) {
                    is zzax -> true
                    is zzai -> !left.zze().isNaN() && left.zze() == right.zze()
                    is zzas, is zzag -> left.zzf() == right.zzf()
                    else -> left === right || left == right
                }
            }
            val leftMissing = left is zzax || left === zzaq.zzd
            val rightMissing = right is zzax || right === zzaq.zzd
            if (leftMissing || rightMissing) {
                return leftMissing && rightMissing
            }
            if (left is zzag) {
                return looselyEquals(zzai(left.zze()), right)
            }
            if (right is zzag) {
                return looselyEquals(left, zzai(right.zze()))
            }
            if ((left is zzai && right is zzas) || (left is zzas && right is zzai)) {
                return looselyEquals(zzai(left.zze()), zzai(right.zze()))
            }
            if ((left is zzai || left is zzas) && right is zzak) {
                return looselyEquals(left, zzas(right.zzf()))
            }
            if (left is zzak && (right is zzai || right is zzas)) {
                return looselyEquals(zzas(left.zzf()), right)
            }
            return false
        }

        /** Less than, on text when both sides are strings and on numbers otherwise. */
        @JvmStatic
        fun lessThan(left: zzaq, right: zzaq): Boolean {
            if (left is zzas && right is zzas) {
                return left.zzf() < right.zzf()
            }
            val leftNumber = left.zze()
            val rightNumber = right.zze()
            return !leftNumber.isNaN() && !rightNumber.isNaN() && leftNumber < rightNumber
        }

        /** Less than or equal, by the same rules as [lessThan]. */
        @JvmStatic
        fun lessThanOrEqual(left: zzaq, right: zzaq): Boolean {
            if (left is zzas && right is zzas) {
                return left.zzf() <= right.zzf()
            }
            val leftNumber = left.zze()
            val rightNumber = right.zze()
            return !leftNumber.isNaN() && !rightNumber.isNaN() && leftNumber <= rightNumber
        }

        /** For-of: runs [body] for each element of an iterable [value]. */
        @JvmStatic
        fun runForOf(scopes: LoopScopeFactory, value: zzaq, body: zzaq): zzaq {
            if (value !is Iterable<*>) {
                throw IllegalArgumentException("Non-iterable type in for...of loop.")
            }
            @Suppress("UNCHECKED_CAST")
            return runLoop(scopes, (value as Iterable<zzaq>).iterator(), body)
        }
    }
}
