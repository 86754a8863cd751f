// Makes a 5-frame stack with a dot moving right, projects it cumulatively, and prints the result.
newImage("dots", "8-bit black", 64, 64, 5);
for (i = 1; i <= 5; i++) {
    setSlice(i);
    setPixel(10 * i, 32, 255);
}
run("T Project s2", "methode=[Max Intensity]");
setSlice(nSlices);
print(getTitle() + ": " + nSlices + " slices, pixel (10,32) on the last = " + getPixel(10, 32));
