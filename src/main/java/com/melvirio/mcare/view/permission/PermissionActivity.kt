/*
 * A Compose activity whose entire UI is PermissionComposables.topBarContent, set once in onCreate,
 * with no state of its own.
 */
package com.melvirio.mcare.view.permission

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.permission.ui.PermissionComposables

class PermissionActivity : ComponentActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContent(content = PermissionComposables.topBarContent)
  }
}
