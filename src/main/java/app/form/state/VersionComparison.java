/*
 * Outcome of comparing a platform version with a target version: ComparisonGreater,
 * ComparisonEqual, ComparisonLess or ComparisonInvalid, one shared instance each.
 */
package app.form.state;

public abstract class VersionComparison {
}
