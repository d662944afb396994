/*
 * Holds process-wide network helpers: a task scope built once at class load from a new job
 * combined with the IO dispatcher, and a single shared Gson instance.
 */
package app.network3;

import com.google.gson.Gson;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public abstract class NetworkClients {

  public static final CoroutineScope client;

  public static final Gson gson = new Gson();

  static {
    Job async = SupervisorKt.SupervisorJob(null);
    var scope = CoroutineScopeKt.CoroutineScope(
        async.plus(
            Dispatchers.getIO()
        )
    );
    client = scope;
  }
}
