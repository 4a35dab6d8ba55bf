/*
 * Passes the given session to the current database repository's addSession.
 */
package org.tordabex.data

private suspend fun ViewModel.addSessionToDb(session: Session) {
    currentDBRepository.addSession(session)
}
