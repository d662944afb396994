/*
 * One effect of a provisioning transition, carried out in list order by handleEvent.
 */
package app.provisioning

interface ProvisioningEffect
