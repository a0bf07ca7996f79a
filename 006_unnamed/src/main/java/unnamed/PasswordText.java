package unnamed;

/**
 * Masked password display - shows asterisks instead of the real text.
 */
public final class PasswordText extends EditableTextItem {

    public String getText() {
        String text;
        // Null text stays null. Otherwise there is one '*' per character, so only the length
        // shows.
        if ((text = this.text) == null) {
            return text;
        }
        StringBuffer masked = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            masked.append('*');
        }
        return masked.toString();
    }
}
