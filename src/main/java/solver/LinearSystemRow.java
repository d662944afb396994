/*
 * Stores a row's nonzero coefficients as a singly linked list threaded through three parallel
 * arrays, with the links in nextIndices. Entries stay in ascending variable id order while array
 * slots are filled and reused in any order. add sums into a coefficient, set overwrites it and
 * remove unlinks it; each keeps the variable's referenceCount and its addToRow or removeFromRow
 * calls for the owning LinearSystem in step with membership. Positional readers walk from head, so
 * position i means the i-th smallest id, not slot i, and each lookup takes time linear in size.
 */
package solver;

import app.text2.Utils;
import cache.SolverCache;
import strings.StringFormatter;

import java.util.Arrays;

/**
 * Sparse set of variable coefficients, stored as a linked list inside arrays and kept ordered by variable id.
 */
public  final class LinearSystemRow {
    /**
     * Number of linked entries; every walk stops after this many steps even if the links go
     * further.
     */
    public int size;
    /**
     * Current array length; doubles when an insert finds no usable slot.
     */
    public int capacity;
    public int[] variableIds;
    public int[] nextIndices;
    public float[] values;
    /**
     * Slot of the entry with the smallest id, or -1 when the list is empty.
     */
    public int head;
    /**
     * While not full, this is the highest slot handed out so far; once full, it holds the last
     * freed slot, which the next insert tries first.
     */
    public int tail;
    /**
     * Set once slots have been handed out up to the end of the arrays; after that, inserts look
     * for freed slots (id -1) before growing.
     */
    public boolean full;

    public final LinearSystem system;
    public final SolverCache solver;

    public LinearSystemRow(LinearSystem system, SolverCache solver) {
        this.size = 0;
        this.capacity = 8;
        this.variableIds = new int[8];
        this.nextIndices = new int[8];
        this.values = new float[8];
        this.head = -1;
        this.tail = -1;
        this.system = system;
        this.solver = solver;
    }

    /**
     * Adds value to the coefficient of the variable; the entry is dropped when the sum is close to zero.
     */
    public final void add(SolverVariable variable, float value, boolean removeFromSystem) {

        // Amounts within 0.001 of zero are ignored, so adding a tiny amount never creates an
        // entry.
        if (value > -0.001F && value < 0.001F) {
            return;
        }

        // On an empty list the entry always goes into slot 0 and becomes both head and the only
        // node.
        if (head == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.referenceCount++;
            variable.addToRow(system);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int current = head;
        int previous = -1;
        // previous ends as the last node whose id is below the new id; because the list is
        // ascending, that node is the predecessor used for unlinking or inserting.
        for (int i = 0; current != -1 && i < size; i++) {
            int id = variableIds[current];
            if (id == variable.id) {
                float v = values[current] + value;
                // A sum that cancels to within 0.001 is snapped to zero and the entry is unlinked;
                // for example, 1.5 plus -1.4995 leaves 0.0005 and drops the variable.
                if (v > -0.001F && v < 0.001F) {
                    v = 0.0F;
                }
                values[current] = v;
                if (v == 0.0F) {
                    if (current == head) {
                        head = nextIndices[current];
                    } else {
                        nextIndices[previous] = nextIndices[current];
                    }
                    if (removeFromSystem) {
                        variable.removeFromRow(system);
                    }
                    // When the row is full, the freed slot becomes tail so the next insert tries
                    // it first.
                    if (full) {
                        tail = current;
                    }
                    variable.referenceCount--;
                    size--;
                }
                return;
            }
            if (id < variable.id) {
                previous = current;
            }

            current = nextIndices[current];
        }

        // Once the arrays were filled, the last freed slot is reused if it is still free
        int insertIndex = tail;
        // When the row is full and tail's slot still holds an id, the index is pushed past the end
        // of the arrays to force the scan below.
        if (full) {
            if (variableIds[tail] != -1) {
                insertIndex = variableIds.length;
            }
        } else {
            insertIndex = tail + 1;
        }


        // Only a slot whose id remove set to -1 counts as free here, and the scan runs only while
        // fewer entries than slots are in use.
        if (insertIndex >= variableIds.length && size < variableIds.length) {
            for (int i = 0; i < variableIds.length; i++) {
                if (variableIds[i] == -1) {
                    insertIndex = i;
                    break;
                }
            }
        }

        // With no free slot the arrays double, the new entry takes the first new slot and tail is
        // placed just before it. Example: all 8 slots in use with tail 7 occupied gives capacity
        // 16, an insert at slot 8 and tail ending at 8.
        if (insertIndex >= variableIds.length) {
            insertIndex = variableIds.length;
            capacity *= 2;
            full = false;
            tail = insertIndex - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variableIds[insertIndex] = variable.id;
        values[insertIndex] = value;
        // Linking after previous keeps ascending id order; with no smaller id, the entry becomes
        // the new head. Example: ids 2 and 5 in slots 0 and 1 plus a new id 3 in slot 2 gives 2 ->
        // 3 -> 5.
        if (previous != -1) {
            nextIndices[insertIndex] = nextIndices[previous];
            nextIndices[previous] = insertIndex;
        } else {
            nextIndices[insertIndex] = head;
            head = insertIndex;
        }
        variable.referenceCount++;
        variable.addToRow(system);
        size++;
        if (!full) {
            tail++;
        }
        // Keeps tail inside the arrays and marks the row full once the last slot has been handed
        // out.
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    /**
     * Calls removeFromRow on every listed variable, looking each one up by id in solver.variables
     * and skipping ids with no variable there. The arrays keep their contents and referenceCount
     * is left unchanged.
     */
    public final void clear() {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            SolverVariable variable = ((SolverVariable[]) solver.variables)[variableIds[current]];
            if (variable != null) {
                variable.removeFromRow(system);
            }
            current = nextIndices[current];
        }
        // With head and tail reset, the next insert starts again at slot 0.
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    /**
     * Linear walk from head; a variable not in the row reads as 0.
     */
    public final float getValue(SolverVariable variable) {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (variableIds[current] == variable.id) {
                return values[current];
            }

            current = nextIndices[current];
        }

        return 0.0F;
    }

    public final int getSize() {
        return this.size;
    }

    /**
     * index is a position in id order, not a slot; an out-of-range position returns null.
     */
    public final SolverVariable getVariable(int index) {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (i == index) {
                return ((SolverVariable[]) solver.variables)[variableIds[current]];
            }
            current = nextIndices[current];
        }
        return null;
    }

    /**
     * Same positional walk as getVariable; an out-of-range position returns 0.
     */
    public final float getValueAt(int index) {
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            if (i == index) {
                return values[current];
            }
            current = nextIndices[current];
        }
        return 0.0F;
    }

    /**
     * Sets the coefficient of the variable; a zero value removes it.
     */
    public final void set(SolverVariable variable, float value) {
        // Only an exact zero removes the entry, with removeFromSystem true; unlike add there is no
        // 0.001 cut-off, so tiny values are stored as given.
        if (value == 0.0F) {
            remove(variable, true);
            return;
        }

        if (head == -1) {
            head = 0;
            values[head] = value;
            variableIds[head] = variable.id;
            nextIndices[head] = -1;
            variable.referenceCount++;
            variable.addToRow(system);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }

        } else {
            int current = head;
            int previous = -1;

            for (int i = 0; current != -1 && i < size; i++) {
                int id = variableIds[current];
                // An existing coefficient is replaced in place; referenceCount and the system
                // registration stay as they are.
                if (id == variable.id) {
                    values[current] = value;
                    return;
                }
                if (id < variable.id) {
                    previous = current;
                }

                current = nextIndices[current];
            }

            // Once the arrays were filled, the last freed slot is reused if it is still free
            int insertIndex = tail;
            if (full) {
                if (variableIds[tail] != -1) {
                    insertIndex = variableIds.length;
                }
            } else {
                insertIndex = tail + 1;
            }


            if (insertIndex >= variableIds.length && size < variableIds.length) {
                for (int i = 0; i < variableIds.length; i++) {
                    if (variableIds[i] == -1) {
                        insertIndex = i;
                        break;
                    }
                }
            }

            if (insertIndex >= variableIds.length) {
                insertIndex = variableIds.length;
                capacity *= 2;
                full = false;
                tail = insertIndex - 1;
                values = Arrays.copyOf(values, capacity);
                variableIds = Arrays.copyOf(variableIds, capacity);
                nextIndices = Arrays.copyOf(nextIndices, capacity);
            }

            variableIds[insertIndex] = variable.id;
            values[insertIndex] = value;
            if (previous != -1) {
                nextIndices[insertIndex] = nextIndices[previous];
                nextIndices[previous] = insertIndex;
            } else {
                nextIndices[insertIndex] = head;
                head = insertIndex;
            }
            variable.referenceCount++;
            variable.addToRow(system);
            size++;
            if (!full) {
                tail++;
            }

            // Unlike add, set also marks the row full as soon as every slot holds an entry.
            if (size >= variableIds.length) {
                full = true;
            }

            if (tail >= variableIds.length) {
                full = true;
                tail = variableIds.length - 1;
            }
        }
    }

    /**
     * Removes the variable and returns its former coefficient, or 0 when it was not present.
     */
    public final float remove(SolverVariable variable, boolean removeFromSystem) {
        if (head == -1) {
            return 0.0F;
        }

        int current = head;
        int previous = -1;
        for (int i = 0; current != -1 && i < size; i++) {
            if (variableIds[current] == variable.id) {
                if (current == head) {
                    head = nextIndices[current];
                } else {
                    nextIndices[previous] = nextIndices[current];
                }

                if (removeFromSystem) {
                    variable.removeFromRow(system);
                }

                variable.referenceCount--;
                size--;
                // Setting the id to -1 lets a later insert pick this slot in its free-slot scan.
                variableIds[current] = -1;
                if (full) {
                    tail = current;
                }
                // The value is still in the slot, so the former coefficient is returned after
                // unlinking.
                return values[current];
            }
            // previous always trails current by one node, so it is the exact predecessor to relink
            // when a match is found.
            previous = current;
            current = nextIndices[current];
        }

        return 0.0F;
    }

    @Override
    public final String toString() {
        // Builds one " -> value : variable" segment per entry in id order, starting with the
        // arrow; an empty row yields an empty string.
        String result = "";
        int current = head;
        for (int i = 0; current != -1 && i < size; i++) {
            result = StringFormatter.concat(result, " -> ");
            result = Utils.newBuilder(result).append(values[current]).append(" : ").toString();
            result = Utils.newBuilder(result).append(((SolverVariable[]) solver.variables)[variableIds[current]]).toString();

            current = nextIndices[current];
        }

        return result;
    }
}
