/*
 * The story presets under the name the home screen's story scrolling uses.
 */
package stories

typealias StoryCategory = StoryPreset
