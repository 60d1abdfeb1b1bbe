package tv.velrinia.androidbeta.content;

/**
 * Builds raw SQL fragments by string formatting. Callers pass them as the whole selection or
 * order-by text, with no bound arguments.
 */
public class SqlClauses {

  public static final String whereEquals(String key, String value) {
    // single quotes are doubled so the value cannot end the SQL string literal
    return String.format("%s='%s'", key, value == null ? null : value.replace("'", "''"));
  }

  /**
   * The int is written unquoted, so whereEquals("flag", 1) gives flag=1.
   */
  public static final String whereEquals(String key, int value) {
    return String.format("%s=%s", key, value);
  }

  public static final String orderBy(String key, boolean isAsc) {
    if (isAsc) {
      return String.format("%s ASC", key);
    } else {
      return String.format("%s DESC", key);
    }
  }

}
