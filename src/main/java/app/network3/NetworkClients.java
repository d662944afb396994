/*
 * Holds process-wide network helpers: a task scope built once at class load from a new job
 * combined with the background dispatcher, and a single shared m_2 instance.
 */
package app.network3;

import com.google.gson.m_2;

import concurrency.TaskScope;

import coroutines.CoroutineLauncher;

import scheduling.BackgroundDispatcher;

import utils.ViewUtils;

public abstract class NetworkClients {

  public static final TaskScope client;

  public static final m_2 gson = new m_2();

  static {
    var async = CoroutineLauncher.createJob();
    var scope = CoroutineLauncher.createScope(
        ViewUtils.combine(
            async,
            BackgroundDispatcher.INSTANCE
        )
    );
    client = scope;
  }
}
