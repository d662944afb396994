/*
 * Observes Resource values and writes one log line with the script title when a value has status
 * PATCH; every other status is ignored. The kind number picks one of seventeen near-identical
 * branches. They differ only in whether a null script is tolerated and, for kind 7, in which
 * logging method is called. The observed object must be a Resource whose data, when present, is a
 * Script, or the casts throw ClassCastException.
 */
package app.scripts.ui;

import timber.log.Timber;
import org.cyberix.android.iotapi.entity.script.Script;

import app.resource.Resource;
import app.resource.ResourceStatus;

public final class ScriptPatchLogger implements androidx.lifecycle.Observer<Object> {

    /**
     * Fixed at construction. Values above 16 take the default branch, which behaves like kinds 14
     * to 16.
     */
    public final int kind;

    public ScriptPatchLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object observable) {
        switch (kind) {
            case 0:
                // Kinds 0 to 3, 5, 6, 8 and 11 to 13 check data for null and log a null title
                // instead of failing when a PATCH carries no script.
                Resource resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 1:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 2:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 3:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 4:
                // Kinds 4, 9, 10 and 14 to 16 read the title straight from data, so a PATCH value
                // observed by them must carry a Script.
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Timber.i("PATCH script: %s", new Object[]{((Script) resource.data).title});
                }
                break;
            case 5:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 6:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 7:
                // Kind 7 is null-safe like kind 0 but calls Timber.d where every other branch
                // calls g.
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.d("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 8:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 9:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Timber.i("PATCH script: %s", new Object[]{((Script) resource.data).title});
                }
                break;
            case 10:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Timber.i("PATCH script: %s", new Object[]{((Script) resource.data).title});
                }
                break;
            case 11:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 12:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 13:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Script script = (Script) resource.data;
                    Timber.i("PATCH script: %s", new Object[]{script != null ? script.title : null});
                }
                break;
            case 14:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Timber.i("PATCH script: %s", new Object[]{((Script) resource.data).title});
                }
                break;
            case 15:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Timber.i("PATCH script: %s", new Object[]{((Script) resource.data).title});
                }
                break;
            case 16:
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Timber.i("PATCH script: %s", new Object[]{((Script) resource.data).title});
                }
                break;
            default:
                // The default branch also reads data without a null check, so any kind outside 0
                // to 16 shares that precondition.
                resource = (Resource) observable;
                if (resource.status == ResourceStatus.PATCH) {
                    Timber.i("PATCH script: %s", new Object[]{((Script) resource.data).title});
                }
        }
    }
}
