/*
 * Gives a preference an optional PreferenceController. AttributeControllerHolder reads the
 * controllerClass value of the ControlledPreference styleable from the XML attributes. The
 * controller stays null when attrs is null, the attribute is absent or creation fails.
 */
package app.settings.controllers

import android.content.Context
import android.util.AttributeSet
import app.launcher.R

interface ControllerHolder {
  val controller: PreferenceController?
  class AttributeControllerHolder(private val context: Context,
                                  attrs: AttributeSet?) : ControllerHolder {
    override var controller: PreferenceController? = null
    init {
      if (attrs != null) {
        context.obtainStyledAttributes(attrs, R.styleable.ControlledPreference).apply {
          var i = indexCount
          while (--i >= 0) {
            val attr = getIndex(i)
            when (attr) {
              R.styleable.ControlledPreference_controllerClass -> controller =
                  PreferenceController.create(context, getString(attr))
            }
          }
        }.recycle()
      }
    }
  }

}
