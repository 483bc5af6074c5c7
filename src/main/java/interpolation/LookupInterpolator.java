package interpolation;

import android.view.animation.Interpolator;

import app.eform.resources.ErrorReporter;

// Interpolator that maps the input onto a table of evenly spaced values.
public abstract class LookupInterpolator implements Interpolator {
    public final float distanceBetweenValues;
    public final float[] valuesArray;

    public LookupInterpolator(float[] values) {
        this.valuesArray = values;

        // A table needs at least two values. With 5 values the step is 0.25, but with one value
        // this divides by zero and gives Infinity rather than throwing.
        this.distanceBetweenValues = 1.0F / (this.valuesArray.length - 1); // Constant, only needs to calculate once.
    }

    // Overridden from Interpolator and implemented to get input between 0.0-1.0 and return the output
    @Override
    public final float getInterpolation(float input) {
        // Return 1.0 if the input is >= 1.0, or 0.0 if it is <= 0.0
        if (input >= 1.0F) {
            return 1.0F;
        } else if (input <= 0.0F) {
            return 0.0F;
        } else {
            // Otherwise continue processing input and return appropriate output
            // Proportion is the index of the current position of the animation
            int proportion = Math.min((int) (input * (this.valuesArray.length - 1)), this.valuesArray.length - 2);

            // Translate the current position of the animation into a value on the valuesArray array
            float valuePosition = this.valuesArray[proportion];
            // This is the fraction of the way through the current step, from 0 up to 1. Example:
            // (0.6 - 0.5) / 0.25 = 0.4.
            float someKindOfOffset = (input - (proportion * this.distanceBetweenValues)) / this.distanceBetweenValues;

            // Retrieve the next value up in the array at proportion + 1, then interpolate between the two
            // by the offset within the current step to produce the final interpolated value
            float nextValuePosition = this.valuesArray[proportion + 1];
            float middlePoint = valuePosition;
            return ErrorReporter.interpolate(nextValuePosition, middlePoint, someKindOfOffset, middlePoint);
        }
    }
}
