/*
 * Stand-in for the form validation helper of a developer toolkit that no registry serves (see Validator).
 */
package toolkit.android.common.validation;

/**
 * Valid when the whole value of the field matches the pattern.
 */
public class RegexValidator extends Validator {

    private final String pattern;

    public RegexValidator(int fieldId, String pattern, String message, FieldProvider provider) {
        super(fieldId, message, provider);
        this.pattern = pattern;
    }

    @Override
    protected boolean isValid(String value) {
        return value != null && value.matches(pattern);
    }
}
