/*
 * Stand-in for the form validation helper of a developer toolkit that no registry serves (see Validator).
 */
package toolkit.android.common.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the messages of failed validators and of child builders into one message under a title.
 */
public class ErrorMessageBuilder {

    private final String title;
    private String separator = ", ";
    private boolean showTitle = true;
    private final List<Validator> validators = new ArrayList<>();
    private final List<ErrorMessageBuilder> builders = new ArrayList<>();

    public ErrorMessageBuilder(String title) {
        this.title = title;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    public void addBuilder(ErrorMessageBuilder builder) {
        builders.add(builder);
    }

    /**
     * @return "" when every validator passes, else the title (unless hidden) and the messages.
     */
    public String build() {
        List<String> messages = new ArrayList<>();
        for (Validator validator : validators) {
            String message = validator.validate();
            if (message != null) {
                messages.add(message);
            }
        }
        for (ErrorMessageBuilder builder : builders) {
            String message = builder.build();
            if (!message.isEmpty()) {
                messages.add(message);
            }
        }
        if (messages.isEmpty()) {
            return "";
        }
        String joined = String.join(separator, messages);
        return showTitle ? title + " : " + joined : joined;
    }
}
