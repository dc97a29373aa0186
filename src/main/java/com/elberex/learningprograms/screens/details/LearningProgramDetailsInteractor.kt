package com.elberex.learningprograms.screens.details

import com.elberex.screens.types.base.interactor.Interactor

/**
 * The data side of a learning program's details.
 */
class LearningProgramDetailsInteractor : Interactor() {

    /**
     * While sections are built: the number of the current section (from 1) and how many materials
     * the sections before it hold.
     */
    class NumberingState(var sectionIndex: Int = 0, var throughIndex: Int = 0)
}
