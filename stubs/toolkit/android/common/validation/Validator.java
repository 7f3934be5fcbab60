/*
 * Stand-in for the form validation helper of a developer toolkit that no registry serves: only the members
 * that the app calls, written from its callers (the settings screens).
 */
package toolkit.android.common.validation;

/**
 * Checks the value of one field, read through a {@link FieldProvider}.
 */
public abstract class Validator {

    /**
     * Gives the validators the value of a field by its id and hears whether it passed.
     */
    public interface FieldProvider {
        String getFieldValue(int fieldId);

        void onFieldValid(int fieldId);

        void onFieldInvalid(int fieldId);
    }

    private final int fieldId;
    private final String message;
    private final FieldProvider provider;

    protected Validator(int fieldId, String message, FieldProvider provider) {
        this.fieldId = fieldId;
        this.message = message;
        this.provider = provider;
    }

    /**
     * @return null when the field's value is valid, else the validator's message.
     */
    public String validate() {
        if (isValid(provider.getFieldValue(fieldId))) {
            provider.onFieldValid(fieldId);
            return null;
        }
        provider.onFieldInvalid(fieldId);
        return message;
    }

    protected abstract boolean isValid(String value);
}
