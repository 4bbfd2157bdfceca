package app.model3

/** An entry of PresetViewModel's value list, which is only ever reset. */
class ValueMapper
