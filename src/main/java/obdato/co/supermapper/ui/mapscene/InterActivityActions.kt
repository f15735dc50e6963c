/*
 * Keeps a private reference to an activity and declares no members.
 */
package obdato.co.supermapper.ui.mapscene

import android.app.Activity

class InterActivityActions(private val activity: Activity)
{
}
