/*
 * Serializable rule of a script template holding only its list of conditions, which ScriptTemplate
 * reads through the package-private field.
 */
package org.cyberix.android.iotapi.entity.script;

import java.io.Serializable;
import java.util.List;

/**
 * Правило шаблона сценария автоматизации
 */
public class ScriptTemplateRule implements Serializable {
    List<ScriptTemplateCondition> conditions;
}
