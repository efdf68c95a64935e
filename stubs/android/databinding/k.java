/*
 * Stand-in for the data binding runtime's binding class (nothing serves that runtime): it holds
 * a bound cell's root view, through which its views are found, and the variables set on it.
 */
package android.databinding;

import android.util.SparseArray;
import android.view.View;

public class k {

    private final View root;

    private final SparseArray<Object> variables = new SparseArray<>();

    public k(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Sets a variable; true, as every variable id is taken. */
    public boolean a(int variableId, Object value) {
        variables.put(variableId, value);
        return true;
    }
}
