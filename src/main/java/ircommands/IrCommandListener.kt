/*
 * An IR screen that handles the back step itself (the learned commands list: wizard or device
 * mode); IrBackAction hands the toolbar and system back to it instead of the plain step back.
 */
package ircommands

interface IrCommandListener {
    fun onBackPressed()
}
