/*
 * Checks SplashPresenterState without Android: each setter or done call changes nextStep, which
 * the splash follows as its next step. The first test walks the normal order from configuration
 * through login, data loading and update to DONE, with a restart sending it back to data loading.
 * The second covers sync errors and maintenance.
 */
package com.elberex.authorization

import com.elberex.authorization.beans.UpdateApkBean
import com.elberex.authorization.screens.splash.SplashPresenterState
import com.elberex.authorization.screens.splash.SplashPresenterState.Step
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SplashPresenterStateTest {

    @Test
    fun stepsFollowWhatThePresenterSets() {
        val state = SplashPresenterState()
        // A new state starts at GET_CONFIG; each later step needs the one before it.
        assertEquals(Step.GET_CONFIG, state.nextStep)
        state.setConfigPresence(true)
        assertEquals(Step.LOGIN, state.nextStep)
        state.setUserDataValid(true)
        assertEquals(Step.LOAD_DATA, state.nextStep)
        state.syncDone()
        assertEquals(Step.LOAD_UPDATE, state.nextStep)
        // A restart request after the sync sends the state back to LOAD_DATA.
        state.setApplicationRestartNeeded(true)
        assertEquals(Step.LOAD_DATA, state.nextStep)
        state.syncDone()
        val update = UpdateApkBean("2.0", "app/update/apk", 10, null, null)
        state.updateDone(update)
        assertEquals(Step.DONE, state.nextStep)
        // The update bean passed to updateDone is kept as the same object.
        assertSame(update, state.update)
        // Losing the configuration sends even a finished state back to GET_CONFIG.
        state.setConfigPresence(false)
        assertEquals(Step.GET_CONFIG, state.nextStep)
    }

    @Test
    fun aSyncErrorThatStopsGoesBackToLoginAndMaintenanceSkipsToDone() {
        val state = SplashPresenterState().apply {
            setConfigPresence(true)
            setUserDataValid(true)
        }
        // After sync errors, the state continues to LOAD_UPDATE when the sync is not to stop, and
        // goes back to LOGIN when it is.
        state.onErrorsInSync()
        state.setShouldStopSync(false)
        state.syncDone()
        assertEquals(Step.LOAD_UPDATE, state.nextStep)
        state.setShouldStopSync(true)
        assertEquals(Step.LOGIN, state.nextStep)
        val maintenance = SplashPresenterState().apply {
            setConfigPresence(true)
            setUserDataValid(true)
            setMaintenance(true)
        }
        // Maintenance skips loading and update and goes straight to DONE.
        assertEquals(Step.DONE, maintenance.nextStep)
    }
}
