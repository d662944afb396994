/*
 * Carries LegacySessionMigrator.migrate state between runs, including offset, buffer, header,
 * request and isLast. i saves the incoming value in transformed, sets the sign bit of state, and
 * re-enters migrate with 0L and this object; that 0L is fixed, whatever offset holds.
 */
package app.migration;

import app.session2.ImportReport;

public final class ChunkContinuation extends pg.c_2 {
    public long offset;
    public byte[] buffer;
    public final LegacySessionMigrator this$0;
    public Object transformed;
    public String header;
    public ImportReport request;
    public boolean isLast;
    public int state;

    public ChunkContinuation(LegacySessionMigrator migrator, pg.c_2 completion) {
        super(completion);
        this.this$0 = migrator;
    }

    @Override
    public final Object i(Object value) {
        transformed = value;
        this.state |= 0x80000000;
        return this.this$0.migrate(0L, this);
    }
}
