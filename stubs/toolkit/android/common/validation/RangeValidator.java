/*
 * Stand-in for the form validation helper of a developer toolkit that no registry serves (see Validator).
 */
package toolkit.android.common.validation;

/**
 * Valid when the field holds a whole number between min and max, both included.
 */
public class RangeValidator extends Validator {

    private final int min;
    private final int max;

    public RangeValidator(int fieldId, int min, int max, String message, FieldProvider provider) {
        super(fieldId, message, provider);
        this.min = min;
        this.max = max;
    }

    @Override
    protected boolean isValid(String value) {
        try {
            int number = Integer.parseInt(value == null ? "" : value.trim());
            return number >= min && number <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
