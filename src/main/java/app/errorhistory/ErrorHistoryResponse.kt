package app.errorhistory

/** The name the error-history call and its caller give ErrorHistoryRequestModel (the stored errors of a product). */
typealias ErrorHistoryRequest = ErrorHistoryRequestModel
