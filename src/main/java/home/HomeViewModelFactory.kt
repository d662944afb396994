/*
 * The factory that hands ViewModelProvider the shared house view model.
 */
package home

typealias HomeViewModelFactory = ViewModelFactory<app.home2.HomeViewModel>
