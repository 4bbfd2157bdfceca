package app.base

/** The name most fragments extend LoaderFragment by. */
typealias BaseFragment = LoaderFragment
