/*
 * Download slot of an archive cell: Idle, Queued, Preparing2, Deferred2 or ProgressCell.
 */
package com.bumptech.glide

abstract class c_2
