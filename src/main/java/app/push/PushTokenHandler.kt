package app.push

/** The store of the last push token sent: the app preferences (setToken). */
typealias PushTokenHandler = app.util.PreferencesHolder
