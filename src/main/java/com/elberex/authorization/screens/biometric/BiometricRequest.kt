package com.elberex.authorization.screens.biometric

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.elberex.authorization.R

/**
 * Shows the system biometric prompt over [activity]; [result] gets true when the user passed it
 * and false when the prompt ended otherwise (cancelled, locked out, no hardware).
 */
fun requestBiometric(activity: FragmentActivity, result: (Boolean) -> Unit) {
    val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(authResult: BiometricPrompt.AuthenticationResult) {
                    result(true)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    result(false)
                }
            })
    prompt.authenticate(BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.auth_biometric_prompt_title_text))
            .setNegativeButtonText(activity.getString(android.R.string.cancel))
            .build())
}
