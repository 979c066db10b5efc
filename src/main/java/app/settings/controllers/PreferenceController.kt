/*
 * Creates controllers by reflection from a class name; the class needs a public constructor that
 * takes a Context.
 */
package app.settings.controllers

import android.content.Context

open class PreferenceController {
  companion object {
    @JvmStatic
    fun create(context: Context,
               name: String?): PreferenceController? {
      try {
        // Names starting with "." are relative to the controllers package
        if (name != null && name.startsWith(".")) {
          return create(context, "com.belmerix.launcher3.settings.ui.controllers$name")
        }
        return Class.forName(name!!).getConstructor(Context::class.java).newInstance(context) as PreferenceController
      } catch (e : Throwable) {
        // A null name, a missing class or constructor, or a class of the wrong type all yield null
        // instead of throwing.
        return null
      }
    }
  }
}
