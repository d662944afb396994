/*
 * Download slot of an archive cell: Idle, Queued, Preparing2, Deferred2 or ProgressCell.
 */
package com.bumptech.glide

import callbacks.AbilityResultCallback

abstract class c_2 {

    companion object {
        /** Pairs the success and failure actions of an ability change. */
        @JvmStatic
        fun E(onSuccess: () -> Any?, onFailure: () -> Any?): AbilityResultCallback =
            AbilityResultCallback(onSuccess, onFailure)
    }
}
