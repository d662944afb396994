/*
 * Holds one solver row whose terms live in a LinearSystemRow, together with an optional defined
 * variable and a constant. The create methods fill a row with an inequality between two variables
 * and a slack, and addError attaches a pair of error terms. pickPivotCandidate and pivot choose a
 * variable and solve the row for it, while merge and removeRestricted substitute terms or fold
 * them into the constant. When those steps leave the row without terms, they set rowEmpty and
 * solver.changed.
 */
package solver;

import app.text2.Utils;
import cache.SolverCache;
import strings.StringFormatter;

import java.util.ArrayList;

/**
 * Row of the form variable = constant + sum of coefficient * variable.
 */
public  class LinearSystem {

    /**
     * Created with this object as its owner, so every addToRow and removeFromRow call made by the
     * row refers to this LinearSystem.
     */
    public final LinearSystemRow row;
    /**
     * The variable this row defines, or null when it defines none, as isEmpty checks.
     */
    public SolverVariable variable = null;
    public float constant = 0.0F;
    public final ArrayList pool = new ArrayList();
    /**
     * Set to true when a substitution or removal leaves no terms; nothing here sets it back to
     * false.
     */
    public boolean rowEmpty = false;


    public LinearSystem(SolverCache solver) {
        this.row = new LinearSystemRow(this, solver);
    }

    /**
     * Adds two new variables created with the given serverity, the first with coefficient +1 and
     * the second with -1.
     */
    public final void addError(Solver solver, int serverity) {
        SolverVariable posError = solver.createVariable(serverity);
        this.row.set(posError, 1.0F);
        SolverVariable negError = solver.createVariable(serverity);
        this.row.set(negError, -1.0F);
    }

    /**
     * Builds constant = |margin| with terms -a + b + slack, or with all three signs flipped when
     * margin is negative. Example: margin -4 gives constant 4 with a at +1, b at -1 and slack at
     * -1. A zero margin leaves constant unchanged.
     */
    public final void createRowGreaterThan(SolverVariable a, SolverVariable b, SolverVariable slack, int margin) {
        boolean inverse = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                inverse = true;
            }

            this.constant = (float)margin;
        }

        if (!inverse) {
            this.row.set(a, -1.0F);
            this.row.set(b, 1.0F);
            this.row.set(slack, 1.0F);
        } else {
            this.row.set(a, 1.0F);
            this.row.set(b, -1.0F);
            this.row.set(slack, -1.0F);
        }

    }

    /**
     * Same as createRowGreaterThan except that the slack has the opposite sign; for example,
     * margin 3 gives constant 3 with a at -1, b at +1 and slack at -1.
     */
    public final void createRowLowerThan(SolverVariable a, SolverVariable b, SolverVariable slack, int margin) {
        boolean inverse = false;
        if (margin != 0) {
            if (margin < 0) {
                margin *= -1;
                inverse = true;
            }

            this.constant = (float)margin;
        }

        if (!inverse) {
            this.row.set(a, -1.0F);
            this.row.set(b, 1.0F);
            this.row.set(slack, -1.0F);
        } else {
            this.row.set(a, 1.0F);
            this.row.set(b, -1.0F);
            this.row.set(slack, 1.0F);
        }

    }

    /**
     * Excludes no previously chosen variable.
     */
    public SolverVariable pickPivot(boolean[] avoid) {
        return this.pickPivotCandidate(avoid, null);
    }

    public boolean isEmpty() {
        return this.variable == null && this.constant == 0.0F && this.row.getSize() == 0;
    }

    /**
     * Picks the slack or error variable with the most negative coefficient, skipping avoided ones and oldVariable.
     */
    public final SolverVariable pickPivotCandidate(boolean[] avoid, SolverVariable oldVariable) {
        SolverVariable pivot = null;
        float min = 0.0F;
        int size = this.row.getSize();

        // Each getValueAt and getVariable call walks the list from head, so this loop takes time
        // quadratic in the row size.
        for(int j = 0; j < size; ++j) {
            float value = this.row.getValueAt(j);
            // min starts at 0, so only negative coefficients can win, and the strict comparison
            // keeps the first of equal minima. Example: slack -2, a non-slack non-error variable
            // at -5 and error -3 yields the error variable.
            if (value < 0.0F) {
                SolverVariable v = this.row.getVariable(j);
                if ((avoid == null || !avoid[v.id]) && v != oldVariable && (v.type == VariableType.SLACK || v.type == VariableType.ERROR)) {
                    if (value < min) {
                        min = value;
                        pivot = v;
                    }
                }
            }
        }

        return pivot;
    }

    /**
     * Solves the row for v, making it the row's variable and rescaling the remaining terms.
     */
    public final void pivot(SolverVariable v) {
        // An already defined variable x is moved into the terms with coefficient -1, turning x = c
        // + terms into 0 = c + terms - x, and its definitionId is reset to -1.
        if (this.variable != null) {
            this.row.set(this.variable, -1.0F);
            this.variable.definitionId = -1;
            this.variable = null;
        }

        // v must be in the row with a nonzero coefficient a; dividing constant and terms by -a
        // solves 0 = c + a*v + rest for v. Example: constant 6, v at -2 and x at 4 give amount 2,
        // so v = 3 + 2x.
        float amount = this.row.remove(v, true) * -1.0F;
        this.variable = v;
        if (amount != 1.0F) {
            this.constant /= amount;
            int current = this.row.head;
            int i = 0;

            // Rescales the stored values in place by following the links directly.
            while (current != -1 && i < this.row.size) {
                this.row.values[current] /= amount;
                current = this.row.nextIndices[current];
                ++i;
            }
        }

    }

    /**
     * Only a restricted variable is removed: its coefficient times variable.coefficient is folded
     * into constant before the term is dropped. Example: coefficient 2 and variable.coefficient 5
     * add 10 to constant.
     */
    public final void removeRestricted(Solver solver, SolverVariable variable, boolean removeFromDefinition) {
        if (variable.restricted) {
            float value = this.row.getValue(variable);
            this.constant += value * variable.coefficient;
            this.row.remove(variable, removeFromDefinition);
            if (removeFromDefinition) {
                variable.removeFromRow(this);
            }

            // An emptied row is flagged and the solver marked changed even when the row defines no
            // variable.
            if (this.row.getSize() == 0) {
                this.rowEmpty = true;
                solver.changed = true;
            }
        }

    }

    /**
     * Substitutes the definition of system's variable into this row.
     */
    public void merge(Solver solver, LinearSystem system, boolean removeFromDefinition) {
        // Substitution example: with this row 1 + 2y and system y = 3 + x, the coefficient 2
        // scales system's terms and constant, giving 7 + 2x. If system.variable is absent the
        // coefficient is 0, so add skips every scaled term and the constant is unchanged.
        float coefficient = this.row.getValue(system.variable);
        this.row.remove(system.variable, removeFromDefinition);
        LinearSystemRow systemRow = system.row;
        int size = systemRow.getSize();

        for(int i = 0; i < size; ++i) {
            SolverVariable systemVariable = systemRow.getVariable(i);
            float systemAmount = systemRow.getValue(systemVariable);
            // add sums into any existing coefficient and drops results within 0.001 of zero, so
            // variables shared by both rows may cancel out.
            this.row.add(systemVariable, systemAmount * coefficient, removeFromDefinition);
        }

        this.constant += system.constant * coefficient;
        if (removeFromDefinition) {
            system.variable.removeFromRow(this);
        }

        // Unlike removeRestricted, an emptied row is flagged only when it defines a variable.
        if (this.variable != null && this.row.getSize() == 0) {
            this.rowEmpty = true;
            solver.changed = true;
        }

    }

    @Override
    public String toString() {
        // Renders as name = constant followed by signed terms, writing unit coefficients without a
        // number. Example: no constant, x at -1 and y at 2 give "v = - x + 2.0 y" for a defined
        // variable printing as v.
        String result = StringFormatter.concat(this.variable == null ? "0" : "" + this.variable, " = ");
        boolean addedVariable = false;
        if (this.constant != 0.0F) {
            result = Utils.newBuilder(result).append(this.constant).toString();
            addedVariable = true;
        }

        int size = this.row.getSize();

        for(int i = 0; i < size; ++i) {
            SolverVariable variable = this.row.getVariable(i);
            if (variable != null) {
                float value = this.row.getValueAt(i);
                if (value != 0.0F) {
                    String name = variable.toString();
                    if (!addedVariable) {
                        if (value < 0.0F) {
                            result = StringFormatter.concat(result, "- ");
                            value *= -1.0F;
                        }
                    } else if (value > 0.0F) {
                        result = StringFormatter.concat(result, " + ");
                    } else {
                        result = StringFormatter.concat(result, " - ");
                        value *= -1.0F;
                    }

                    if (value == 1.0F) {
                        result = StringFormatter.concat(result, name);
                    } else {
                        result = result + value + " " + name;
                    }

                    addedVariable = true;
                }
            }
        }

        // With no constant and no nonzero terms the right side reads 0.0, giving "0 = 0.0" for an
        // empty row that defines no variable.
        if (!addedVariable) {
            result = StringFormatter.concat(result, "0.0");
        }

        return result;
    }

}
