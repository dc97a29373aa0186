package com.elberex.core.events

/**
 * The events of the core: access code screen left, server maintenance, user data to drop (another
 * user logged in), "new" flags changed in a module, synchronization finished.
 */
object CoreEvents {

    class AccessCodeScreenExit : AppEvent

    class Maintenance : AppEvent

    class DataDrop : AppEvent

    class IsNewChanged(val moduleId: Int) : AppEvent

    class SyncDone : AppEvent
}
