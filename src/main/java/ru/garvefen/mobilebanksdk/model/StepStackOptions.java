/*
 * Plain holder of one boolean and one int in public fields, with no behaviour.
 */
package ru.garvefen.mobilebanksdk.model;

import java.io.Serializable;

public class StepStackOptions implements Serializable {

    public boolean cleanStepStack;

    public int popStepStack;

}
