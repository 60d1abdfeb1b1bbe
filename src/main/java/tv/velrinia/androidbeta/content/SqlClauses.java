package tv.velrinia.androidbeta.content;

/**
 * Builds SQL fragments. Values go in as bound arguments: whereEquals(key) gives "key=?" for the
 * caller's selection arguments; only the int form writes its value into the text.
 */
public class SqlClauses {

  public static final String whereEquals(String key) {
    return key + "=?";
  }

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
