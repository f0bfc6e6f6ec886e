/* Placeholder for the app's native filter library (libNativeImageProcessor.so) so System.loadLibrary finds it; the photo effects are done in Java by a PhotoProcessing stand-in. */
void native_image_processor_placeholder(void) {}
