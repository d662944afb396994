/*
 * Carries LegacySessionMigrator.verifyMigration state between runs. i saves the incoming value in
 * transformed, sets the sign bit of state while keeping its lower bits, and re-enters
 * verifyMigration with this object.
 */
package app.migration;

public final class StateContinuation extends pg.c_2 {
    public final LegacySessionMigrator this$0;
    public long startedAt;
    public Object transformed;
    public int state;

    public StateContinuation(LegacySessionMigrator migrator, pg.c_2 completion) {
        super(completion);
        this.this$0 = migrator;
    }

    @Override
    public final Object i(Object value) {
        transformed = value;
        this.state |= 0x80000000;
        return this.this$0.verifyMigration(this);
    }
}
