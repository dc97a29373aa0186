/*
 * Carries the newer APK the splash found to the update screen.
 */
package com.elberex.authorization.screens.update

import com.elberex.authorization.beans.UpdateApkBean
import com.elberex.screens.ScreenArguments

class UpdateArguments(val updateBean: UpdateApkBean) : ScreenArguments()
