/*
 * Kotlin extensions that add OK and Cancel buttons with the system's own labels to an
 * AlertDialog.Builder, plus a Java-callable wrapper for showing a builder from a fragment.
 */
package com.infrastructure.common

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

/** An OK button running [action]. */
fun AlertDialog.Builder.onOK(action: () -> Unit = {}): AlertDialog.Builder = setPositiveButton(android.R.string.ok) { _, _ -> action() }

fun AlertDialog.Builder.onCancel(action: () -> Unit = {}): AlertDialog.Builder = setNegativeButton(android.R.string.cancel) { _, _ -> action() }

@JvmName("safeShowOf")
fun safeShow(builder: AlertDialog.Builder, fragment: Fragment) = builder.safeShow(fragment)
