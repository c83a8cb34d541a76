// Placeholder for the OM SDK JS module that AssetCopyTask installs on first start.
var omidPlaceholder = true;
