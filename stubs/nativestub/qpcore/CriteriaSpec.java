// Stand-in for libQPCore's criteria object: a column test, joined with others by AND or OR.
package nativestub.qpcore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "column op value", followed by the joined criteria, evaluated left to right.
 */
public final class CriteriaSpec {

    public static final int OP_EQUAL = 0;
    public static final int OP_NOT_EQUAL = 1;
    public static final int JOIN_AND = 0;
    public static final int JOIN_OR = 1;

    private final String mColumn;
    private final String mValue;
    private final int mOperator;
    private final List<CriteriaSpec> mJoined = new ArrayList<CriteriaSpec>();
    private final List<Integer> mJoinOperators = new ArrayList<Integer>();

    public CriteriaSpec(String column, String value, int operator) {
        if (operator != OP_EQUAL && operator != OP_NOT_EQUAL) {
            throw new IllegalArgumentException("Unknown criteria operator " + operator);
        }
        mColumn = column;
        mValue = value;
        mOperator = operator;
    }

    public synchronized void join(CriteriaSpec other, int joinOperator) {
        if (joinOperator != JOIN_AND && joinOperator != JOIN_OR) {
            throw new IllegalArgumentException("Unknown join operator " + joinOperator);
        }
        mJoined.add(other);
        mJoinOperators.add(joinOperator);
    }

    public synchronized boolean matches(Map<String, String> row) {
        boolean result = matchesOwn(row);
        for (int i = 0; i < mJoined.size(); i++) {
            boolean other = mJoined.get(i).matches(row);
            result = mJoinOperators.get(i) == JOIN_AND ? (result && other) : (result || other);
        }
        return result;
    }

    private boolean matchesOwn(Map<String, String> row) {
        boolean equal = mValue.equals(row.get(mColumn));
        return mOperator == OP_EQUAL ? equal : !equal;
    }
}
