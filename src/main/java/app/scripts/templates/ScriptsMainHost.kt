/*
 * Marks the scripts screen that hosts the template lists (ScriptsMainFragment). The template
 * listeners check their parent fragment against it before asking the screen to reload its
 * templates or open the templates screen.
 */
package app.scripts.templates

interface ScriptsMainHost
